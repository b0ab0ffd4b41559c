// Stand-in for the QQ SDK's (com.tencent.tauth, on no registry) error of a QQ call: the app only
// names the type (the stand-in QQShare never reports an error).
package com.tencent.tauth;

public class UiError {
}
