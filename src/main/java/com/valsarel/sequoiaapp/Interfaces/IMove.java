/*
 * Callback that receives an int position to move to.
 */
package com.valsarel.sequoiaapp.Interfaces;

public interface IMove {
    void move(int position);
}
