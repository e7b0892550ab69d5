// Stand-in for the stats service's event: its id and fields.
package com.yy.yylite.commonbase.hiido;

public class HiidoEvent {
    private final StringBuilder fields = new StringBuilder();

    public static HiidoEvent obtain() {
        return new HiidoEvent();
    }

    public HiidoEvent eventId(String eventId) {
        return put("eventId", eventId);
    }

    public HiidoEvent put(String key, String value) {
        fields.append(key).append('=').append(value).append(' ');
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
