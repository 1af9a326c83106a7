/*
 * Result callback with two overloads, one carrying an untyped result object.
 */
package com.valsarel.sequoiaapp.Interfaces;

public interface IResponse {
    void onResponse(Object response);
    void onResponse();
}
