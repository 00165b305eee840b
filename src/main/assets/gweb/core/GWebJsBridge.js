/*
 * GWebJsBridge: the page side of the JS bridge of GWebView (BridgeWebView on the native side).
 *
 * Page -> native: loads bridge://<name>:<callbackId>/<method>?data=<data> in a hidden iframe;
 *   gweb.callHandler(name, data, callback)         a handler registered natively as name ("gps-start" ...)
 *   gweb.callBridge(name, method, data, callback)  a method of a bridge registered natively as name
 *   gweb.send(data, callback)                      the native default handler
 *   each returns a Promise resolved with the answer, or rejected with the error text; a callback,
 *   when given, gets (data, error).
 * Native -> page: GWebJsBridge._handleMessageFromNative(message), message being
 *   {"responseId", "status": "success"|"error", "responseData"}   the answer to a page call, or
 *   {"callbackId", "handlerName", "data"}                         a call of gweb.registerHandler(name, fn)
 *   (fn(data, responseCallback)), "_default_" being gweb.registerDefaultHandler(fn).
 * Scripts under gweb/ are wrapped as initGWebJsBridge(function (gweb) { ... }).
 */
(function (window) {
    if (window.GWebJsBridge) {
        return;
    }
    var RESPONSE_NAME = '_response_';
    var DEFAULT_HANDLER_NAME = '_default_';
    var uniqueId = 1;
    var responseCallbacks = {};
    var messageHandlers = {};

    function toText(data) {
        if (data === undefined || data === null) {
            return '';
        }
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    function sendToNative(name, callbackId, method, data) {
        var iframe = document.createElement('iframe');
        iframe.style.display = 'none';
        iframe.src = 'bridge://' + name + ':' + callbackId + '/' + (method || '') + '?data=' + encodeURIComponent(toText(data));
        document.documentElement.appendChild(iframe);
        setTimeout(function () {
            document.documentElement.removeChild(iframe);
        }, 0);
    }

    function call(name, method, data, callback) {
        return new Promise(function (resolve, reject) {
            var callbackId = uniqueId++;
            responseCallbacks[callbackId] = function (status, responseData) {
                if (status === 'error') {
                    if (callback) callback(null, responseData);
                    reject(responseData);
                } else {
                    if (callback) callback(responseData, null);
                    resolve(responseData);
                }
            };
            sendToNative(name, callbackId, method, data);
        });
    }

    var bridge = {
        callHandler: function (name, data, callback) {
            return call(name, '', data, callback);
        },
        callBridge: function (name, method, data, callback) {
            return call(name, method, data, callback);
        },
        send: function (data, callback) {
            return call(DEFAULT_HANDLER_NAME, '', data, callback);
        },
        registerHandler: function (name, handler) {
            messageHandlers[name] = handler;
        },
        registerDefaultHandler: function (handler) {
            messageHandlers[DEFAULT_HANDLER_NAME] = handler;
        },
        _handleMessageFromNative: function (message) {
            if (typeof message === 'string') {
                message = JSON.parse(message);
            }
            if (message.responseId !== undefined) {
                var responseCallback = responseCallbacks[message.responseId];
                if (responseCallback) {
                    delete responseCallbacks[message.responseId];
                    responseCallback(message.status, message.responseData);
                }
                return;
            }
            var callbackId = message.callbackId;
            var handler = messageHandlers[message.handlerName] || messageHandlers[DEFAULT_HANDLER_NAME];
            if (!handler) {
                sendToNative(RESPONSE_NAME, callbackId, 'error', 'no handler: ' + message.handlerName);
                return;
            }
            try {
                handler(message.data, function (responseData) {
                    sendToNative(RESPONSE_NAME, callbackId, 'success', responseData);
                });
            } catch (e) {
                sendToNative(RESPONSE_NAME, callbackId, 'error', String(e));
            }
        }
    };

    window.GWebJsBridge = bridge;
    window.gweb = window.gweb || bridge;
    window.initGWebJsBridge = function (init) {
        init(window.gweb);
    };
    window.dispatchEvent(new Event('GWebJsBridgeReady'));
})(window);
