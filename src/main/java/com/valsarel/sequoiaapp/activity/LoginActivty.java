package com.valsarel.sequoiaapp.activity;

public class LoginActivty extends RootActivity {}
