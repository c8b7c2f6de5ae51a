// Renders one hybrid banner slot. HybridBannerBridge fills in the placeholders and evaluates the
// result in the app's page. The ad's HTML goes into the page's
// .lorrera-banner[data-placement-id-android] element, its scripts are run, and a tap on one of its
// links is sent to the bridge as a "click" message instead of navigating the page.
(function () {
    var placementId = '__PLACEMENT_ID__';
    var bridge = window['__BRIDGE_NAME__'];
    var el = document.querySelector('.lorrera-banner[data-placement-id-android="' + placementId + '"]');
    if (!el) {
        return 'no slot ' + placementId;
    }
    el.setAttribute('data-os', '__OS__');
    el.innerHTML = '__HTML__';
    Array.prototype.forEach.call(el.querySelectorAll('script'), function (old) {
        var script = document.createElement('script');
        Array.prototype.forEach.call(old.attributes, function (attr) {
            script.setAttribute(attr.name, attr.value);
        });
        script.text = old.text;
        old.parentNode.replaceChild(script, old);
    });
    function onClick(event) {
        var link = event.target.closest ? event.target.closest('a[href]') : null;
        if (!link || !bridge) {
            return;
        }
        event.preventDefault();
        bridge.postMessage(JSON.stringify({type: 'click', detail: {landingURL: link.href}}));
    }
    el.addEventListener('click', onClick);
    el.__lorreraCleanup = function () {
        el.removeEventListener('click', onClick);
        el.__lorreraCleanup = null;
    };
    return 'rendered ' + placementId;
})();
