/*
 * Wraps one ObjectMapper that is built when the class loads. getMapper hands out that same
 * instance, so any change to its configuration affects every caller, including converters that
 * were built on it.
 */
package com.vmware.openstack.html.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Converts between JSON strings and objects with one shared Jackson mapper that ignores unknown
 * properties.
 */
public class JsonParseUtil {

   /**
    * With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that the target class lacks are dropped
    * instead of raising an exception.
    */
   private static final ObjectMapper mapper = new ObjectMapper()
         .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   public static ObjectMapper getMapper() {
      return mapper;
   }

   /**
    * Malformed JSON, or JSON that does not fit clazz, surfaces as an IOException from Jackson.
    */
   public static <T> T convertStringToObject(String content, Class<T> clazz) throws IOException {
      return mapper.readValue(content, clazz);
   }

   public static String convertObjectToString(Object object) throws IOException {
      return mapper.writeValueAsString(object);
   }
}
