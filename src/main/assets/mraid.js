// The MRAID bridge that com.belbelix.sdk.mraid.MRAIDView puts before each creative: the creative's
// calls go to the SDK as mraid://command?params navigations; the SDK calls the set* and fire*
// functions.
(function () {
    var mraid = window.mraid = {};
    var state = 'loading';
    var placementType = 'inline';
    var viewable = false;
    var supported = {};
    var listeners = {};
    var resizeProperties = {width: 0, height: 0, offsetX: 0, offsetY: 0};
    var sizes = {};

    mraid.SUPPORTED_FEATURES = {
        CALENDAR: 'calendar', INLINEVIDEO: 'inlineVideo', SMS: 'sms', STOREPICTURE: 'storePicture', TEL: 'tel'
    };

    function call(command, params) {
        var query = [];
        for (var key in params) {
            query.push(key + '=' + encodeURIComponent(params[key]));
        }
        window.location = 'mraid://' + command + (query.length ? '?' + query.join('&') : '');
    }

    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (listener) {
            listener.apply(null, args);
        });
    }

    function rect(x, y, width, height) {
        return {x: x, y: y, width: width, height: height};
    }

    // the creative's side
    mraid.getVersion = function () { return '2.0'; };
    mraid.getState = function () { return state; };
    mraid.getPlacementType = function () { return placementType; };
    mraid.isViewable = function () { return viewable; };
    mraid.supports = function (feature) { return supported[feature] === true; };
    mraid.getMaxSize = function () { return sizes.max; };
    mraid.getScreenSize = function () { return sizes.screen; };
    mraid.getCurrentPosition = function () { return sizes.current; };
    mraid.getDefaultPosition = function () { return sizes.defaultPosition; };
    mraid.getResizeProperties = function () { return resizeProperties; };
    mraid.setResizeProperties = function (properties) { resizeProperties = properties; };
    mraid.addEventListener = function (event, listener) {
        (listeners[event] = listeners[event] || []).push(listener);
    };
    mraid.removeEventListener = function (event, listener) {
        listeners[event] = (listeners[event] || []).filter(function (l) {
            return listener !== undefined && l !== listener;
        });
    };
    mraid.open = function (url) { call('open', {url: url}); };
    mraid.close = function () { call('close', {}); };
    mraid.expand = function () { call('expand', {}); };
    mraid.resize = function () { call('resize', resizeProperties); };
    mraid.useCustomClose = function () {};

    // the SDK's side
    mraid.fireStateChangeEvent = function (newState) {
        state = newState;
        fire('stateChange', [state]);
    };
    mraid.fireReadyEvent = function () { fire('ready', []); };
    mraid.fireViewableChangeEvent = function (isViewable) {
        viewable = isViewable;
        fire('viewableChange', [viewable]);
    };
    mraid.setPlacementType = function (type) { placementType = type; };
    mraid.setSupports = function (feature, isSupported) { supported[feature] = isSupported; };
    mraid.setMaxSize = function (width, height) { sizes.max = {width: width, height: height}; };
    mraid.setScreenSize = function (width, height) { sizes.screen = {width: width, height: height}; };
    mraid.setDefaultPosition = function (x, y, width, height) { sizes.defaultPosition = rect(x, y, width, height); };
    mraid.setCurrentPosition = function (x, y, width, height) {
        sizes.current = rect(x, y, width, height);
        fire('sizeChange', [width, height]);
    };
})();
