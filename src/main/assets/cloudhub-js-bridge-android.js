/* The light-app bridge that BridgeUtil injects into a page. A call becomes a navigation to
   cloudhub://<method>?callbackId=<n>&params=<JSON> (xuntong:<method>?... for the old API), which
   the app's WebViewClient takes; the app answers with CloudHubJSBridge.callback(n, response),
   response = {success, error, errorCode, data}. A callback stays registered: calls that answer
   more than once (menus, the title bar button, the back key) reuse it. Events from the app come
   through CloudHubJSBridge.trigger(name, data). */
(function () {
    if (window.CloudHubJSBridge) {
        return;
    }
    var callbacks = {};
    var listeners = {};
    var seq = 0;

    function send(prefix, method, params, callback) {
        var id = ++seq;
        if (typeof callback === 'function') {
            callbacks[id] = callback;
        }
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = prefix + method + '?callbackId=' + id + '&params=' + encodeURIComponent(JSON.stringify(params || {}));
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
        return id;
    }

    window.CloudHubJSBridge = {
        invoke: function (method, params, callback) {
            return send('cloudhub://', method, params, callback);
        },
        callback: function (id, response) {
            var cb = callbacks[id];
            if (cb) {
                cb(response);
            }
        },
        on: function (name, listener) {
            (listeners[name] = listeners[name] || []).push(listener);
        },
        trigger: function (name, data) {
            var ls = listeners[name] || [];
            for (var i = 0; i < ls.length; i++) {
                ls[i](data);
            }
        }
    };

    window.XuntongJSBridge = {
        call: function (method, params, callback) {
            return send('xuntong:', method, params, callback);
        },
        handleMessageFromXT: function (id, response) {
            window.CloudHubJSBridge.callback(id, response);
        }
    };

    window.CloudHubJSBridge.invoke('jsReady', {});
    var ready = document.createEvent('Event');
    ready.initEvent('CloudHubJSBridgeReady', true, true);
    document.dispatchEvent(ready);
})();
