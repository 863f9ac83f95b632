/*
 * Implemented by the host screen; email sign-up passes its form fields as a map.
 */
package com.jaltanex.ankitadave.interfaces;

import java.util.HashMap;

/**
 * What the login and sign-up fragments ask of the screen that hosts them.
 */
public interface OnActionLoginSignUp {
    void loginEmail(String email, String password);

    void loginFacebook();

    void loginGoogle();

    void registerEmail(HashMap<String, String> params);
}
