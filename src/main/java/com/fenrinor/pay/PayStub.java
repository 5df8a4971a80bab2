/*
 * Empty package-private class with no fields or methods.
 */
package com.fenrinor.pay;

class PayStub {
}
