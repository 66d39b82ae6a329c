/*
 * Wraps a single string so that two tokens compare equal, hash alike and print alike whenever
 * their strings match; equals, hashCode and toString all derive from the one value field.
 */
package app.common.prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import accounts.Objects;

/**
 * Holds a token value with value based equality.
 */
public class Token {

    public String value;

    public Token(String tokenValue) {
        this.value = tokenValue;
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test rejects null and other types, and lets a subclass instance equal a
        // Token that holds the same value.
        if (!(other instanceof Token)) {
            return false;
        }
        Token otherToken = (Token) other;
        return Objects.equal(value, otherToken.value);
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array, so equal values give equal hashes, and a null value hashes
        // to 31.
        return Arrays.hashCode(new Object[]{value});
    }

    @Override
    public String toString() {
        List<String> fieldsToPrint = new ArrayList<>();

        String fieldValueAsString = String.valueOf(value);
        String valuePair = String.format("%s=%s", "token", fieldValueAsString);

        fieldsToPrint.add(valuePair);

        StringBuilder result = new StringBuilder(100);
        result.append(getClass().getSimpleName());
        result.append('{');

        int size = fieldsToPrint.size();
        for (int i = 0; i < size; i++) {
            String field = fieldsToPrint.get(i);
            result.append(field);
            if (i < size - 1) {
                result.append(", ");
            }
        }
        result.append('}');

        return result.toString();
    }

}
