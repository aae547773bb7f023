/*
 * Gson request body whose only field serializes as "action": "end".
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

public class EndActionBody {
    @SerializedName("action")
    String action = "end";

}
