package app.tile.loader.source;

/**
 * タイルのコピーライト情報を定義するクラス
 */
public abstract class AbstractTileSource extends BaseTileSource {
    public AbstractTileSource(final String rule, final int minZoom, final int maxZoom) {
        super(rule, minZoom, maxZoom);
    }

    public AbstractTileSource(final String rule, final String copyright, final int minZoom, final int maxZoom) {
        super(rule, copyright, minZoom, maxZoom);
    }

    public AbstractTileSource(final String copyright, final int minZoom, final int maxZoom, String rule) {
        super(copyright, minZoom, maxZoom, rule);
    }

    public abstract String getName();

    /**
     * タイルのコピーライト文字列
     * @return コピーライト
     */
    public abstract String getCopyright();

}
