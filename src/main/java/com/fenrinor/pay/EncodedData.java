/*
 * Pairs a byte buffer with its own length field, so the count of meaningful bytes can differ from
 * bytes.length.
 */
package com.fenrinor.pay;

abstract class EncodedData {
 public byte[] bytes;

 public int length;
}
