/*
 * Maps the size labels that CameraSizeSelector accepts to a minimum pixel height, which it uses
 * when picking a preview or picture size close to the screen aspect.
 */
package com.talrenix.supercamera;

enum AdapterSize {
    _2M_ADAPTER("2m-adapter", 1600, 1200)
        , _2M_ADAPTER_W("2m-adapter-w", 1920, 1080)
        , _3M_ADAPTER("3m-adapter", 2048, 1536);

    private String label;
    private int pixelHeight;

    private AdapterSize(String label, int width, int height) {
        this.label = label;
        this.pixelHeight = height;
    }

    /**
     * Checks the label against each constant in turn. A null label throws, and an unmatched label
     * gets ResultValue.ERROR_NOT_THIS_SIZE.
     */
    public final static int heightForLabel(String labelToSearch) {
        if (labelToSearch.equals(_2M_ADAPTER.label)) return _2M_ADAPTER.pixelHeight;
        else if (labelToSearch.equals(_2M_ADAPTER_W.label)) return _2M_ADAPTER_W.pixelHeight;
            else if (labelToSearch.equals(_3M_ADAPTER.label)) return _3M_ADAPTER.pixelHeight;

        return ResultValue.ERROR_NOT_THIS_SIZE;
    }
}
