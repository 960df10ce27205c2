package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class RequestBuilder {

    /**
     * Each public field of clazz, inherited ones too, by name, with its value in object as text
     * (null stays null).
     */
    public static HashMap<String, String> buildParams(Object object, Class<?> clazz) {
        HashMap<String, String> map = new HashMap<>();
        for (Field field : clazz.getFields()) {
            try {
                Object value = field.get(object);
                map.put(field.getName(), value == null ? null : String.valueOf(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
