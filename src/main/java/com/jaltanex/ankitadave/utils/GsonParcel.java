/*
 * write stores a model as one JSON string, and creator returns a Parcelable.Creator that parses
 * that string back into the given class, so both must be used together for a type.
 */
package com.jaltanex.ankitadave.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a model as its JSON, the form in which the server sends it.
 */
public class GsonParcel {
    private static final Gson gson = new Gson();

    public static void write(Object model, Parcel dest) {
        dest.writeString(gson.toJson(model));
    }

    public static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return gson.fromJson(source.readString(), type);
            }

            @Override
            public T[] newArray(int size) {
                // Reflection builds a typed array, since a generic T[] cannot be created directly.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
