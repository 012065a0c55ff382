/*
 * Static, unsynchronized drawable names that MainActivity.onEvent overwrites before widgets
 * refresh.
 */
package com.torsatia;

public class Constants {

  static public String TREE_DRAWABLE;
  static public String FLOWER_POT_DRAWABLE;
}
