// Stands in for the app's backend server (its database): named collections of JSON records,
// filled from the data file at start and from what the app saves.
package com.galvaza.wisdom.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<JsonObject>> colls = new HashMap<String, List<JsonObject>>();
    private LocalDateTime last = LocalDateTime.MIN;

    Store(File data) throws IOException {
        try (Reader in = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement rec : e.getValue().getAsJsonArray()) {
                    all(e.getKey()).add(rec.getAsJsonObject());
                }
            }
        }
    }

    /** The live list of a collection (created empty when unknown). */
    List<JsonObject> all(String coll) {
        return colls.computeIfAbsent(coll, k -> new ArrayList<JsonObject>());
    }

    /** Stores the record, giving it an id when it has none. */
    JsonObject add(String coll, JsonObject rec) {
        if (!rec.has("id")) {
            rec.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        }
        all(coll).add(rec);
        return rec;
    }

    /** The first record whose field equals the value, or null. */
    JsonObject get(String coll, String field, String value) {
        for (JsonObject rec : all(coll)) {
            if (Api.s(rec, field).equals(value)) {
                return rec;
            }
        }
        return null;
    }

    /** The matching records, newest "time" first; records without a time keep their stored order. */
    List<JsonObject> find(String coll, Predicate<JsonObject> filter) {
        return all(coll).stream().filter(filter)
                .sorted(Comparator.comparing((JsonObject r) -> Api.s(r, "time")).reversed())
                .collect(Collectors.toList());
    }

    /** The current time, one second past the last one handed out if it would repeat it (time paging needs distinct times). */
    String now() {
        LocalDateTime t = LocalDateTime.now().withNano(0);
        last = t.isAfter(last) ? t : last.plusSeconds(1);
        return last.format(TIME);
    }
}
