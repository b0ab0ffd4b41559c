(function () {
    // Filled in by EMMLightAppAutoFilInUtils: the login form's user field, password field and
    // login button, each as a DOM lookup.
    var userInput = '$username$';
    var passwordInput = '$password$';
    var loginBtn = '$loginbtn$';
    if (!userInput || !passwordInput || !loginBtn) {
        return;
    }
    function setValue(input, value) {
        input.value = value;
        var ev = document.createEvent('HTMLEvents');
        ev.initEvent('input', true, true);
        input.dispatchEvent(ev);
    }
    function call(apiname, param, callbackName) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'emm-services://?apiname=' + apiname + '&oncallback=' + callbackName
            + '&errorcallback=' + callbackName + '&invokeID=emmfill&param=' + encodeURIComponent(param);
        document.body.appendChild(frame);
        setTimeout(function () { document.body.removeChild(frame); }, 0);
    }
    // The account is the EMM user's login name; the password is the one the app saved under
    // "password" with saveDataValue.
    window.emmFillUserInfo = function (id, msg) {
        var info = JSON.parse(msg);
        if (info.loginName) {
            setValue(userInput, info.loginName);
        }
        call('getDataValue', '{"key":"password"}', 'emmFillPassword');
    };
    window.emmFillPassword = function (id, msg) {
        var data = JSON.parse(msg);
        if (data.password) {
            setValue(passwordInput, data.password);
            loginBtn.click();
        }
    };
    call('getUserInfo', '{}', 'emmFillUserInfo');
})();
