/*
 * Single no-argument callback, invoked when an operation fails.
 */
package com.valsarel.sequoiaapp.Interfaces;

public interface IFailure {
    void onFailure();
}
