/*
 * Quick Settings tile that switches the wallpaper setting on and off through WallpaperUtils. A
 * click flips the setting and turns the returned character into both a tile state and a toast.
 * Whenever the tile starts or stops listening, the saved wallpaper index sets the same state, so
 * the tile matches the stored setting.
 */
package com.android.gyst;

import android.content.Intent;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import com.android.gyst.util.WallpaperUtils;

public final class SSWallActionTileService extends TileService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onClick() {
        super.onClick();
        // A returned '4' is the paused case: it gives tile state 1 (Tile.STATE_INACTIVE) and the
        // paused toast. Any other character gives state 2 (Tile.STATE_ACTIVE) and the resumed
        // toast.
        char option = WallpaperUtils.Companion.toggleWallpaperSetting(this);
        Tile tile = getQsTile();
        if (tile != null) {
            if (option == '4') {
                tile.setState(1);
            } else {
                tile.setState(2);
            }
            tile.updateTile();
        }

        if (option == '4') {
            Toast.makeText(this, "Paused GYST-Wall.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Resumed GYST-Wall.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        if (tile != null) {
            // Saved index 4 matches the '4' that onClick treats as paused, so a paused setting
            // shows the tile as inactive.
            if (WallpaperUtils.Companion.getSavedWallpaperIndex(this) == 4) {
                tile.setState(1);
            } else {
                tile.setState(2);
            }
            tile.updateTile();
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        Tile tile = getQsTile();
        if (tile != null) {
            if (WallpaperUtils.Companion.getSavedWallpaperIndex(this) == 4) {
                tile.setState(1);
            } else {
                tile.setState(2);
            }
            tile.updateTile();
        }
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }
}
