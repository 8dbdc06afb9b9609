package com.norvarel.qukan.objectreader.json;

/**
 * A JSON string, number or boolean. The numeric getters parse a string value, and getAsBoolean
 * reads a string as "true" or not.
 */
public class QkJsonPrimitive extends QkJsonElement {

    private final Object value;

    public QkJsonPrimitive(String string) {
        value = string;
    }

    public QkJsonPrimitive(Number number) {
        value = number;
    }

    public QkJsonPrimitive(Boolean bool) {
        value = bool;
    }

    public QkJsonPrimitive(Character c) {
        value = String.valueOf(c);
    }

    boolean isBoolean() {
        return value instanceof Boolean;
    }

    boolean isNumber() {
        return value instanceof Number;
    }

    Number getAsNumber() {
        return (Number) value;
    }

    @Override
    public String getAsString() {
        return value.toString();
    }

    public boolean getAsBoolean() {
        return isBoolean() ? (Boolean) value : Boolean.parseBoolean(getAsString());
    }

    public byte getAsByte() {
        return isNumber() ? getAsNumber().byteValue() : Byte.parseByte(getAsString());
    }

    public int getAsInt() {
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public float getAsFloat() {
        return isNumber() ? getAsNumber().floatValue() : Float.parseFloat(getAsString());
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }
}
