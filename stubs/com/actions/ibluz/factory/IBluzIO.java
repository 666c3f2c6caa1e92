/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the byte channel a BluzManager
 * reads from and writes to. BeddiBluzDevice implements it over its serial link.
 */
package com.actions.ibluz.factory;

public interface IBluzIO {

    void write(byte[] bytes) throws Exception;

    void flush() throws Exception;

    int read(byte[] buffer, int byteOffset, int byteCount) throws Exception;

    int readInt() throws Exception;

    short readShort() throws Exception;

    int read() throws Exception;
}
