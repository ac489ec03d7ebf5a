package com.tortatix.tiger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 安装包检查
 */
public class PackageUtils {
    /**
     * 本应用的包名
     */
    private static final String APP_PACKAGE = "com.tortatix.tiger";
    /**
     * 调试证书的主题
     */
    private static final String DEBUG_CERTIFICATE_SUBJECT = "CN=Android Debug";

    /**
     * 是否是被二次打包的安装包：包名不是本应用的，或者用调试证书签名。
     */
    public static boolean isRePackage(Context context) {
        if (!APP_PACKAGE.equals(context.getPackageName())) {
            return true;
        }
        Signature[] signatures = getSignatures(context);
        if (signatures != null) {
            for (Signature signature : signatures) {
                if (isDebugCertificate(signature)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static Signature[] getSignatures(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean isDebugCertificate(Signature signature) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                    new ByteArrayInputStream(signature.toByteArray()));
            return certificate.getSubjectX500Principal().getName().contains(DEBUG_CERTIFICATE_SUBJECT)
                    || certificate.getSubjectX500Principal().toString().contains(DEBUG_CERTIFICATE_SUBJECT);
        } catch (CertificateException e) {
            // 不是可读的证书：当作被改动过
            return true;
        }
    }
}
