// Stand-in for the QQ SDK's (com.tencent.connect, on no registry) token that QQShare is made with:
// the app only hands it on.
package com.tencent.connect.auth;

public class QQToken {
}
