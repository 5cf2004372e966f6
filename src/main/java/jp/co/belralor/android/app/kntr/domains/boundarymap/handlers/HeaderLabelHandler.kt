/*
 * Extension functions on BoundaryMapActivity that switch the map between the Kuni and Sora area
 * types when a header label is tapped, and that fill the header and centre info labels. Both click
 * listeners feed onClickHeaderLabel. It gates Sora behind the download, ticket and polygon checks,
 * then stores the type in viewModel.state, restarts drawing and persists the choice. The update
 * functions read counts and selections from viewModel.state and AreaDataHelper. They write their
 * text through runOnUiThread, so they may be called from any thread.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.view.View
import android.widget.Toast

import androidx.core.text.HtmlCompat

import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDataHelper
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.AreaDatabase
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.sharedmodels.BoundaryMapSetting

fun BoundaryMapActivity.getKuniLabelClickListener(): View.OnClickListener {
    return object : View.OnClickListener {
        override fun onClick(view: View?) {
            onClickHeaderLabel(Area.Type.Kuni)
        }
    }
}

fun BoundaryMapActivity.getSoraLabelClickListener(): View.OnClickListener {
    return object : View.OnClickListener {
        override fun onClick(view: View?) {
            onClickHeaderLabel(Area.Type.Sora)
        }
    }
}

fun BoundaryMapActivity.onClickHeaderLabel(type: Area.Type) {
    // The checks run in order and each one returns early. While polygons download, a toast shows
    // polygonDownloadManager.progress. Next, a missing Sora ticket shows an alert. Then missing
    // Sora polygon data asks to download. Kuni passes none of these checks.
    if (type == Area.Type.Sora && viewModel.state.isDownloadingPolygons.get())  {
        Toast.makeText(
            this@onClickHeaderLabel,
            "データをダウンロード中です(${polygonDownloadManager.progress}%)\nしばらくお待ちください",
            Toast.LENGTH_SHORT
        ).show()
        return
    } else if (
        //　チケット、ポリゴンデータチェック
        type == Area.Type.Sora && !viewModel.state.hasSoraTicket()

    ) {
        showNoTicketAlert()
        return
    }
    else if(type == Area.Type.Sora && AreaDatabase.shouldDownloadSoraPolygon()) {
        askDownloadSoraData()
        return
    }

    // タイプ切り替え
    if (viewModel.state.selectedAreaType.get() !== type) {
        viewModel.state.selectedAreaType.set(type)
        viewModel.startDrawingTask()
    }
    BoundaryMapSetting.saveAreaTypeSetting(type.id())
}

// 情報表示パネルのエリア情報テキストの設定
fun BoundaryMapActivity.setAreaInfoText(text: String) {
    binding.centerInfoAreaLabel.text = text
}

fun BoundaryMapActivity.updateCenterInfoView()  {

    val area: Area? = if (viewModel.state.selectedKuni()) {
        viewModel.state.centerKuni.get()
    } else {
        viewModel.state.centerSora.get()
    }

    // A null area shows 不明. Otherwise the name is followed by 済 when isGotten is true or 未 when it
    // is not, so an area A not yet gotten gives A(未).
    val areaName: String =
        if (area == null) "不明"
        else area.areaName + "(" + (if (area.isGotten) "済" else "未") + ")"

    runOnUiThread {
        // The !! throws if selectedAreaType is still null when this block runs.
        setAreaInfoText("中心点の${viewModel.state.selectedAreaType.get()!!.dispName()}:$areaName")
    }

}


/**
 * 全国表示：全国の諸国・空取得数
 */
fun BoundaryMapActivity.setHeaderAllKuniText(gottenCount: Int, totalCount: Int) {
    binding.headerKuniAllLabel.text = HtmlCompat.fromHtml("全国 <b>$gottenCount</b> / $totalCount", HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun BoundaryMapActivity.setHeaderAllSoraText(gottenCount: Int, totalCount: Int) {
    binding.headerSoraAllLabel.text = HtmlCompat.fromHtml("全国 <b>$gottenCount</b> / $totalCount", HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun BoundaryMapActivity.setHeaderKuniText(text: String) {
    val html = "<small>$text</small>"
    binding.headerKuniLabel.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * The name and the total are set small and the gotten count bold, so areaName X with 3 and 10
 * reads X 3 / 10 with only the 3 emphasised.
 */
fun BoundaryMapActivity.setHeaderKuniText(areaName: String, gottenCount: Int, totalCount: Int) {
    var text = "<small>$areaName</small> "
    text += " <b>$gottenCount</b> <small> / $totalCount</small>"
    binding.headerKuniLabel.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun BoundaryMapActivity.setHeaderSoraText(text: String) {
    val html = "<small>$text</small>"
    binding.headerSoraLabel.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun BoundaryMapActivity.setHeaderSoraText(areaName: String, gottenCount: Int, totalCount: Int) {
    var text = "<small>$areaName</small> "
    text += " <b>${gottenCount}</b> <small> / $totalCount</small>"
    binding.headerSoraLabel.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}


/**
 * 右上の情報表示パネルの表示を更新する。
 * [Area.Type.Kuni]選択時は大名知事の諸国取得数、中央に表示されたエリアの名前と取得状況、全国の諸国取得数を表示する。
 * [Area.Type.Sora]選択時は国の空取得数、全国の空取得数を表示する。
 * よくないけど、無料＆有料チケットのifが入ってる。
 */
fun BoundaryMapActivity.updateHeaderInfoView() {

    // Counts are computed on the calling thread and only the label writes are posted to the UI
    // thread. A null daimyo or pref is passed to AreaDataHelper as is, and its label then shows
    // --- instead of counts.
    val kuniDaimyo = viewModel.state.selectedDaimyo.get()
    val kuniGottenCount = AreaDataHelper.countGottenArea(Area.Type.Kuni, kuniDaimyo)
    val kuniAllCount = AreaDataHelper.countAllArea(Area.Type.Kuni, kuniDaimyo)
    val soraPref = viewModel.state.selectedPref.get()
    val soraGottenCount = AreaDataHelper.countGottenArea(Area.Type.Sora, soraPref)
    val soraAllCount = AreaDataHelper.countAllArea(Area.Type.Sora, soraPref)

    runOnUiThread {
        //大名知事の表記
        if (kuniDaimyo == null) {
            setHeaderKuniText("---")
        } else {
            setHeaderKuniText(kuniDaimyo.name, kuniGottenCount, kuniAllCount)
        }

        // 都道府県の表記・有料チケットを持ってるかどうかでかわる
        if (viewModel.state.hasSoraTicket()) {
            if (soraPref == null) {
                setHeaderSoraText("---")
            } else {
                setHeaderSoraText(soraPref.name, soraGottenCount, soraAllCount)
            }
        } else {
            setHeaderSoraText("6000エリアを見る")
        }
    }
}

fun BoundaryMapActivity.updateHeaderAllInfoView() {
    // 全国の取得数
    val allKuniGottenCount = viewModel.state.gottenKuniIds.size
    // 蓬莱島を取得済みなら最大数に1を足す
    val allKuniMax: Int = if(AreaDataHelper.horaijimaGotten()){ 601 } else { 600 }
    val allSoraGottenCount: Int = viewModel.state.gottenSoraIds.size
    val allSoraMax = 6000

    runOnUiThread {
        setHeaderAllKuniText(allKuniGottenCount, allKuniMax)
        setHeaderAllSoraText(allSoraGottenCount, allSoraMax)
    }
}
