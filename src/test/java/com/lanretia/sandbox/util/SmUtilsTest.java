package com.lanretia.sandbox.util;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/** SmUtils encrypts with SM2 (through the SMX library) so that the key's owner reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SmUtilsTest {

    private final String originalKey = SmUtils.pubKey;

    @After
    public void tearDown() {
        SmUtils.pubKey = originalKey;
    }

    @Test
    public void sm2CiphertextOpensWithThePrivateKey() throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        BigInteger d = new BigInteger(255, new SecureRandom()).add(BigInteger.ONE);
        ECPoint q = curve.getG().multiply(d).normalize();
        SmUtils.pubKey = q.getAffineXCoord().toBigInteger().toString(16) + ":" + q.getAffineYCoord().toBigInteger().toString(16);

        String cipher = SmUtils.sm2Enc("Passw0rd!");
        String again = SmUtils.sm2Enc("Passw0rd!");

        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(d, domain));
        byte[] bytes = Hex.decode(cipher);
        assertEquals("Passw0rd!", new String(engine.processBlock(bytes, 0, bytes.length), StandardCharsets.UTF_8));
        assertEquals(false, cipher.equals(again));
    }
}
