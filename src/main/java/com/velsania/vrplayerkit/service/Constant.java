package com.velsania.vrplayerkit.service;

/**
 * Holds raw keystore bytes as static fields, one per keystore format.
 */
public class Constant {
    // PKCS#12 keystore bytes; supply the real keystore here
    public static final byte[] ByteCer= new byte[]{};
    // BKS keystore bytes; supply the real keystore here
    public static final byte[] ByteBKS = new byte[]{};
}
