// Empties one hybrid banner slot; HybridBannerBridge fills in the placement id.
(function () {
    var el = document.querySelector('.lorrera-banner[data-placement-id-android="__PLACEMENT_ID__"]');
    if (!el) {
        return false;
    }
    if (typeof el.__lorreraCleanup === 'function') {
        el.__lorreraCleanup();
    }
    el.replaceChildren();
    return true;
})();
