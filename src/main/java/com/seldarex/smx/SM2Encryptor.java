/*
 * Packs the input, its char count and publicKey as props of an SIJNIOutMsg, passes the bytes to
 * HSMX.callSM2Encry, and returns the reply's sm2_buf prop.
 */
package com.seldarex.smx;

import java.util.HashMap;
import java.util.Map;

public class SM2Encryptor {
	public String publicKey;
	public String encryptWithSm2(String data) {
		Map<String,String> props = new HashMap<>();
		props.put("sm2_buf", data);
		props.put("buf_length", String.valueOf(data.length()));
		props.put("sm2_public_key", publicKey);
		SIJNIOutMsg msg = new SIJNIOutMsg();
        msg.msg=null;
        msg.props=props;
        byte[] buf=msg.toBytes();
        byte[] ret = HSMX.callSM2Encry(buf);
        SIJNIOutBuffer ob = new SIJNIOutBuffer();
        if (ret == null) {
        	throw new IllegalStateException("SM2 encryption failed");
        }
        ob.fromBytes(ret);
        // A reply without props yields "", while a missing sm2_buf key yields null.
        return ob.props != null ? ob.props.get("sm2_buf") : "";
	}
}
