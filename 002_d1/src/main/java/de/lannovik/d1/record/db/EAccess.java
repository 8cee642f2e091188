/*
 * Access levels a record entry reports through getAccessType.
 */
package de.lannovik.d1.record.db;

public enum EAccess {
  PUBLIC,
  PACKAGE
}
