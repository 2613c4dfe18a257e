package unnamed;

import android.view.View;

import com.talleza.utilities.Logs;

/**
 * Clase que implementa un listener para cuando se cargue un anuncio
 */
public class AdLoadListener extends AdListener2 {
    /**
     * El presenter
     */
    public final MovieListHandler presenter;

    /**
     * La vista
     */
    public final View headerView;

    /**
     * Crea una nueva instancia
     * @param presenter El presenter
     * @param headerView La vista del anuncio
     */
    public AdLoadListener(MovieListHandler presenter, View headerView) {
        super();
        this.presenter = presenter;
        this.headerView = headerView;
    }


    @Override
    public void onAdFailedToLoad(String network) {
        super.onAdFailedToLoad(network);
        // A failed ad removes its header view, so the list keeps no empty slot.
        MoviesFragment.getGridView(this.presenter.owner).removeHeaderView(this.headerView);
    }

    @Override
    public void onAdLoaded(String network) {
        // A loaded ad only logs; the header view stays in place.
        super.onAdLoaded(network);
        Logs.verbose("MovieListAds", "Advanced loaded");
    }
}
