/*
 * Supplies Jackson deserializers for Date and Calendar types. Each one parses the token with
 * Jackson's standard date handling, falls back to DateSupport.parseAsDate for strings, and
 * converts the Date to the handled class through DateSupport.castToDate. find maps a class to a
 * deserializer and returns null for unsupported types. findCached routes the same lookup through a
 * weak cache aspect: a FindCachedClosure carries the class and a join point to findCachedBody,
 * which rejects null or unsupported classes. The nested subclasses fix the handled type and expose
 * shared instances.
 */
package com.gitee.selrelor.com4j.basex.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.gitee.selrelor.aocache.annotations.AoWeakCacheable;
import com.gitee.selrelor.aocache.aop.AocacheAnnotatedAspect;
import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.gitee.selrelor.aocache.aspectj.runtime.reflect.Factory;
import com.gitee.selrelor.com4j.basex.DateSupport;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class JacksonDateDeserializers {
    /** static join point of {@link #findCached(Class)}, handed to the cache aspect */
    private static JoinPoint.StaticPart findCachedStaticPart;

    static {
        // Built once at class load and reused by every findCached call. It describes a method
        // execution of findCached that takes a Class parameter named rawType and returns a
        // JsonDeserializer.
        Factory factory = new Factory("JacksonDateDeserializers.java", JacksonDateDeserializers.class);
        findCachedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "findCached", "com.gitee.selrelor.com4j.basex.json.JacksonDateDeserializers",
                        "java.lang.Class", "rawType", "", "com.fasterxml.jackson.databind.JsonDeserializer"), 31);
    }

    /**
     * Results are held in a weak cache of at most 200 entries, each expiring 20 seconds after its
     * last access. Any throwable raised while computing, including the checks in findCachedBody,
     * is rethrown unchanged through sneakyThrow.
     */
    @AoWeakCacheable(maximumSize = 200, expireAfterAccess = 20, expireAfterAccessTimeUnit = TimeUnit.SECONDS)
    @SuppressWarnings("unchecked")
    public static <T> JsonDeserializer<T> findCached(Class<T> type) {
        try {
            JoinPoint point = Factory.makeJP(findCachedStaticPart, null, null, type);
            // FindCachedClosure.run reads the class from index 0 and the join point from index 1,
            // so this order must match.
            Object[] state = new Object[] { type, point };
            return (JsonDeserializer<T>) AocacheAnnotatedAspect.aspectOf()
                    .cacheRround(new FindCachedClosure(state).linkClosureAndJoinPoint(65536));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns null when type is null or is neither a Date nor a Calendar subtype; otherwise
     * returns a deserializer whose handled type is type.
     */
    public static <T> JsonDeserializer<T> find(Class<T> type) {
        @SuppressWarnings("rawtypes")
        JsonDeserializer d = null;
        if (type != null) {
            if (type == Calendar.class) {
                d = CalendarDeserializer.INSTANCE;
            }
            if (type == Date.class) {
                d = DateDeserializer.INSTANCE;
            }
            if (type == java.sql.Date.class) {
                d = SqlDateDeserializer.INSTANCE;
            }
            if (type == Timestamp.class) {
                d = TimestampDeserializer.INSTANCE;
            }
            if (type == GregorianCalendar.class) {
                d = CalendarDeserializer.INSTANCE_GREGORIAN;
            }
            if (Date.class.isAssignableFrom(type)
                    || Calendar.class.isAssignableFrom(type)) {
                d = new BaseDateDeserializer<>(type);
            }
        }
        return d;
    }

    @SuppressWarnings("rawtypes")
    static JsonDeserializer findCachedBody(Class type, JoinPoint thisJoinPoint) {
        // A null class fails with a NullPointerException, and an unsupported one fails with an
        // IllegalArgumentException.
        JsonDeserializer deserializer = JacksonDateDeserializers.find(Preconditions.checkNotNull(type, "input is null"));
        Preconditions.checkArgument(deserializer != null, "UNSUPPORTED date type " + type.getName());
        return deserializer;
    }

    /** rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }

    public static class DateDeserializer extends BaseDateDeserializer<Date> {

        public final static DateDeserializer INSTANCE = new DateDeserializer();
        public DateDeserializer() {
            super(Date.class);
        }
        private static final long serialVersionUID = -5127256248213713453L;

    }
    public static class SqlDateDeserializer extends BaseDateDeserializer<java.sql.Date> {

        public final static SqlDateDeserializer INSTANCE = new SqlDateDeserializer();
        public SqlDateDeserializer() {
            super(java.sql.Date.class);
        }
        private static final long serialVersionUID = 4291873951254469229L;
    }
    public static class TimestampDeserializer extends BaseDateDeserializer<Timestamp> {

        public final static TimestampDeserializer INSTANCE = new TimestampDeserializer();
        public TimestampDeserializer() {
            super(Timestamp.class);
        }
        private static final long serialVersionUID = 629505128121672813L;
    }
    public static class CalendarDeserializer extends BaseDateDeserializer<Calendar> {

        public final static CalendarDeserializer INSTANCE = new CalendarDeserializer();
        /**
         * Handles GregorianCalendar, so castToDate is asked for that class rather than Calendar.
         */
        public final static CalendarDeserializer INSTANCE_GREGORIAN = new CalendarDeserializer(GregorianCalendar.class);
        public CalendarDeserializer(Class<? extends Calendar> type) {
            super(type);
        }
        public CalendarDeserializer() {
            super(Calendar.class);
        }
        private static final long serialVersionUID = -7339485494738370791L;
    }
    /**
     * Deserializer for {@link Date} or {@link Calendar} based types.
     * @param <T>
     */
    public static class BaseDateDeserializer<T> extends StdDeserializer<T> {
        private static final long serialVersionUID = 3686273235838778015L;
        /**
         * super(type) must run first, so an invalid or null type is rejected only after the base
         * class is built, and the constructor then throws IllegalArgumentException.
         */
        public BaseDateDeserializer(Class<? extends T> type) {
            super(type);
            Preconditions.checkArgument(type != null
                    && (Date.class.isAssignableFrom(type)
                            || Calendar.class.isAssignableFrom(type)),
                    "valueClass required Date or Calendar");
        }

        /**
         * falls back to {@link DateSupport#parseAsDate} when the standard date parsing fails
         */
        @Override
        protected Date _parseDate(String value, DeserializationContext ctxt) throws IOException {
            try {
                return super._parseDate(value, ctxt);
            } catch (Exception e) {
                Date d = DateSupport.parseAsDate(value, Date.class);
                if (d != null) {
                    return d;
                }
                // If the fallback also returns null, the original Jackson exception is rethrown
                // rather than one from DateSupport.
                throw e;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Jackson's token-level _parseDate sends string values through the overridden String
            // variant, so the fallback applies there. The Date is then converted, for example to a
            // Timestamp when handledType() is Timestamp.class.
            return (T) DateSupport.castToDate(_parseDate(jp, ctxt), handledType());
        }
    }
}
