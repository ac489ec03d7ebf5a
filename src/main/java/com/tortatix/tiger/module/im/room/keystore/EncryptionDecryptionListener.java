/*
 * Callback pair reporting either a result string on success or a failure message.
 */
package com.tortatix.tiger.module.im.room.keystore;

public interface EncryptionDecryptionListener {

    void onSuccess(String frankWord);

    void onFailure(String message);
}
