package com.jaltanex.ankitadave.retrofit;

public interface ApiInterface {
}
