package com.galvaza.wisdom.base.volleyext.multipart.mime;

import java.util.UUID;

/**
 * A multipart boundary, random per instance.
 */
public class Boundary {

    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

    public String getBoundary() {
        return boundary;
    }
}
