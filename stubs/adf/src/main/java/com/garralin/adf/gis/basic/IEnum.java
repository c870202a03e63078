// Stand-in for the vendor framework's enum contract (the real one cannot be had).
package com.garralin.adf.gis.basic;

import java.util.Optional;

public interface IEnum {
    int getValue();

    String getDesc();

    static <T extends Enum<T> & IEnum> Optional<T> getByValue(Class<T> cls, Integer value) {
        if (value == null) {
            return Optional.empty();
        }
        for (T c : cls.getEnumConstants()) {
            if (c.getValue() == value) {
                return Optional.of(c);
            }
        }
        return Optional.empty();
    }
}
