package net.sqlcipher;

/**
 * Stand-in for SQLCipher's Cursor (its native library cannot load on the JVM): an Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}
