// The page's side of the native bridge, injected on every page finish.
// WebViewJavascriptBridge.callHandler(name, data, callback) queues a call and signals the app
// through a yy:// URL; the app fetches the queue and answers through _handleMessageFromNative.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function callHandler(handlerName, data, callback) {
        var message = { handlerName: handlerName, data: JSON.stringify(data) };
        if (callback) {
            message.callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[message.callbackId] = callback;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    function _fetchQueue() {
        var json = JSON.stringify(queue);
        queue = [];
        frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);
    }

    function _handleMessageFromNative(json) {
        var message = JSON.parse(json);
        var callback = message.responseId && callbacks[message.responseId];
        if (callback) {
            delete callbacks[message.responseId];
            callback(message.responseData ? JSON.parse(message.responseData) : null);
        }
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
