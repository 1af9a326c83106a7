package com.valsarel.sequoiaapp.activity;

public class SingleProductActivity extends RootActivity {}
