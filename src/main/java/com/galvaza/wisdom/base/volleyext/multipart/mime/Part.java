/*
 * Contract for one multipart body part: it writes itself framed by a given Boundary and reports
 * its byte length for that boundary.
 */
package com.galvaza.wisdom.base.volleyext.multipart.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface Part {

	public void writeTo(OutputStream outputStream, Boundary boundary) throws IOException;
	public long getContentLength(Boundary boundary);
}
