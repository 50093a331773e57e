// Stand-in for the SOAP library's Base64 encoder.
package org.soapfabric.core.io;

public final class Base64 {
    private Base64() {
    }

    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
