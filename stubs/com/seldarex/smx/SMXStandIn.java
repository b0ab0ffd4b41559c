package com.seldarex.smx;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Java half of the stand-in for the native SMX library (stubs/native/SMX.c calls it): SM2
 * encryption on the sm2p256v1 curve by bouncycastle. The public key comes as "X:Y" in hex; the
 * answer's "sm2_buf" is the ciphertext C1C3C2 in upper-case hex (C1 uncompressed, with its 04).
 */
final class SMXStandIn {

    private SMXStandIn() {
    }

    static byte[] sm2Encrypt(byte[] packet) {
        SIJNIOutMsg in = new SIJNIOutMsg();
        in.fromBytes(packet);
        SIJNIOutBuffer out = new SIJNIOutBuffer();
        try {
            String data = in.props.get("sm2_buf");
            String key = in.props.get("sm2_public_key");
            String[] xy = key.split(":");
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            ECPoint q = curve.getCurve().createPoint(new BigInteger(xy[0], 16), new BigInteger(xy[1], 16));
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, domain), new SecureRandom()));
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            byte[] cipher = engine.processBlock(plain, 0, plain.length);
            out.props.put("sm2_buf", Hex.toHexString(cipher).toUpperCase());
        } catch (Exception e) {
            out.props.put("error", String.valueOf(e.getMessage()));
        }
        return out.toBytes();
    }
}
