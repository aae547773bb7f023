/*
 * Converts an emitted JSON array into a List of QueueTicketData using the shared Gson instance.
 */
package com.zenrolix;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Function;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public final class JsonListParser implements Function {
   public static final JsonListParser INSTANCE = new JsonListParser();

   @Override
   public final Object apply(Object value) {
      String json = ((JSONArray) value).toString();
      Type[] param = new Type[]{QueueTicketData.class};
      // A parameterized type is needed because List.class alone would make Gson produce generic
      // maps instead of QueueTicketData items.
      Type listType = TypeToken.getParameterized(List.class, param).getType();
      Object parsed = RetrofitFactory.gson.fromJson(json, listType);
      return (List) parsed;
   }
}
