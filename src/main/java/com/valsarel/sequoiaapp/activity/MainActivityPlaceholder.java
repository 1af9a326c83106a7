// PLACEHOLDER for merge: OrderDetailsActivity needs MainActivity, which stays excluded in this branch. Delete this file at merge.
package com.valsarel.sequoiaapp.activity;

class MainActivity extends RootActivity {}
