package com.valsarel.sequoiaapp.helper;

/** What to do with the body of a BackgroundServices request; "" when it failed. */
public interface PostAction {
    void doTask();

    void doTask(String json);
}
