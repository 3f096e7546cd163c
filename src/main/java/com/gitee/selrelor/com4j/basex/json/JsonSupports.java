/*
 * Holds one process-wide JsonSupport, created lazily on first request. It tries FastJsonSupport
 * and then JacksonSupport and keeps the first one that ActiveOnClassSupport can create.
 * setJsonSupportInstance can replace it at any time.
 */
package com.gitee.selrelor.com4j.basex.json;

import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClassSupport;

import java.util.Arrays;

public class JsonSupports {
    private static volatile JsonSupport instance;

    /**
     * Gets the jSON support instance.
     *
     * @return the jSON support instance
     */
    public static JsonSupport jsonSupportInstance() {
        // Double-checked locking on the volatile field. When no candidate can be created the field
        // stays null, so each later call retries the lookup and throws again.
        if (instance == null) {
            synchronized(JsonSupports.class) {
                if (instance == null) {
                    for(Class<? extends JsonSupport> clazz : Arrays.asList(FastJsonSupport.class, JacksonSupport.class)) {
                        if ((instance = ActiveOnClassSupport.createInstanceIfActiveClassPresent(clazz)) != null) {
                            break;
                        }
                    }
                }
            }
        }
        if (instance == null) {
            throw new IllegalStateException("\nNOT FOUND JsonSupport instance,\n"
                    + "DEFAULT SUPPORT fastjson,jackson,\n"
                    + "You need add dependency com.alibaba:fastjson:1.2.60 OR com.fasterxml.jackson.core:jackson-databind:2.12.5,\n"
                    + "OR call JsonSupport.setInstance to set you custom instance");
        }
        return instance;
    }

    /**
     * @param jsonsupport
     *            the instance to set
     */
    public static void setJsonSupportInstance(JsonSupport jsonsupport) {
        // Setting null makes the next lookup probe the candidates again.
        JsonSupports.instance = jsonsupport;
    }
}
