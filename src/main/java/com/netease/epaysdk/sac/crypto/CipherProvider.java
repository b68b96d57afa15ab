package com.netease.epaysdk.sac.crypto;

import java.nio.charset.Charset;

import javax.crypto.Cipher;

/**
 * 密钥管理
 */
public interface CipherProvider {

    /**
     * Fixed charset so that encrypting and decrypting turn strings into the same bytes.
     */
    public static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * 获取Cipher
     * @param forEncrypt 是否用于加密
     * @param iv 解密需要提供iv，加密不需要
     * @return 失败返回null
     */
    Cipher getCipher(boolean forEncrypt, byte[] iv);

    /**
     * 是否有了密钥
     * @return
     */
    boolean hasKey();
    /**
     * 如果没有密钥，创建密钥
     * @return
     */
    boolean createKey();
}
