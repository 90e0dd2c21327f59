/*
 * Home screen grid of screenshots fed by the activity-scoped HomeViewModel. onActivityCreated
 * builds a three-column grid and shows either the list the ViewModel already holds or a
 * LoadingSSItem placeholder while loadSections runs. It also observes that list, so updateAdapter
 * redraws the grid and stops the pull-to-refresh spinner. It then asks for storage read
 * permission; once that is held, checkBatteryOptimization may open the system exemption request
 * and, unless a stored flag says it was already done, shows a dialog leading to the app's battery
 * settings.
 */
package com.android.gyst.ui

import android.Manifest.permission
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.gyst.GYSTApplication
import com.android.gyst.ViewIds
import com.android.gyst.adapter.ScreenshotAdapter
import com.android.gyst.ui.decoration.SpacingItemDecoration
import com.android.gyst.data.LoadingSSItem
import com.android.gyst.data.TypedItem
import com.android.gyst.util.BatteryOptimizationHelper
import com.android.gyst.viewmodel.HomeViewModel
import `in`.aaremm.gyst.R

class ScreenshotsFragment : Fragment() {

    private lateinit var viewModel: HomeViewModel
    private lateinit var viewManager: GridLayoutManager
    private lateinit var adapter: ScreenshotAdapter
    /**
     * Tags the storage permission request so onRequestPermissionsResult can recognise its answer.
     */
    private val requestCode = 1

    companion object {
        fun create() = ScreenshotsFragment()
    }

    /**
     * Held in a field so the same observer instance is registered against the view's lifecycle.
     */
    private val listObserver = Observer<ArrayList<TypedItem>> { list -> updateAdapter(list) }

    /**
     * Both steps can run in one call: the exemption request opens when the app is still optimised,
     * and the dialog check follows independently.
     */
    private fun checkBatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent()
            val packageName = requireActivity().packageName
            val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action =
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                // The package URI tells the settings screen which app the request is for.
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }

            // The flag key reuses the intent action string; the flag becomes true only when the
            // user taps Ok in showBatteryDialog.
            val sharedPreference = requireActivity().getSharedPreferences(
                getString(R.string.my_app_name),
                Context.MODE_PRIVATE
            )
            //check if preference already shown check SP
            if (!sharedPreference.getBoolean(
                    "android.settings.APP_BATTERY_SETTINGS",
                    false
                )
            ) {

                val batteryIntent =
                    Intent("android.settings.APP_BATTERY_SETTINGS")
                batteryIntent.data = Uri.parse("package:" + requireActivity().packageName)

                // A null result means no activity on this device handles the per-app battery
                // screen, so the fallback path is taken.
                if (requireContext().packageManager.resolveActivity(
                        batteryIntent,
                        0
                    ) != null
                ) {
                    showBatteryDialog(batteryIntent)
                } else {
                    // On the fallback path the dialog appears only when BatteryOptimizationHelper
                    // says it should.
                    if (BatteryOptimizationHelper.getInstance()
                            .shouldShowDialog(requireContext())
                    ) {
                        showBatteryDialog(null)
                    }
                }
            }
        }
    }

    /**
     * When permission is already held the battery check runs at once; otherwise it waits for
     * onRequestPermissionsResult.
     */
    private fun checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                activity as Context,
                permission.READ_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(permission.READ_EXTERNAL_STORAGE),
                requestCode
            )
        } else {
            checkBatteryOptimization()
        }
    }

    /**
     * Called by listObserver for each list the ViewModel publishes.
     */
    private fun updateAdapter(list: ArrayList<TypedItem>) {

        if (list.isNotEmpty()) {
            // Items are replaced only when the count changes: a new 12-item list arriving while
            // the adapter holds 12 items leaves the grid as it is.
            if (adapter.itemCount != list.size) {
                adapter.setItems(list)
            }
        } else {
            // An empty list is shown as a single LoadingSSItem placeholder rather than an empty
            // grid.
            adapter.clearItems()
            val items = arrayListOf<TypedItem>()
            items.add(LoadingSSItem())
            adapter.setItems(items)
        }

        // The spinner is cleared whichever branch ran, which also ends a pull-to-refresh started
        // at the listener below.
        val swipeRefreshLayout =
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swiperefresh)
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * A null intent means no per-app battery screen resolved, and Ok falls back to
     * the general battery-optimisation screen that BatteryOptimizationHelper checks for. The dialog
     * is not cancelable, so it closes only through Ok or
     * Cancel.
     */
    private fun showBatteryDialog(intent: Intent?) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        builder.setMessage("To allow GYST to run in background you need to select \"Don't optimize\" option in next screen.")
        builder.setPositiveButton("Ok") { _, _ ->

            val sharedPreference = requireActivity().getSharedPreferences(
                getString(R.string.my_app_name),
                Context.MODE_PRIVATE
            )
            // The flag is saved only on Ok, so Cancel leaves it unset and the dialog shows again
            // on the next check.
            val editor = sharedPreference.edit()
            editor.putBoolean("android.settings.APP_BATTERY_SETTINGS", true)
            editor.apply()
            editor.commit()

            if (intent != null) {
                startActivity(intent)
            } else {
                // Starting the general settings screen can throw when no activity handles it; the
                // user then gets a long toast instead.
                try {
                    startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                } catch (e: Exception) {
                    Toast.makeText(
                        requireContext(),
                        "Error starting battery activity. Please find and disable the optimisation your devices settings yourself",
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }
        // Cancel only closes the dialog and writes nothing.
        builder.setNegativeButton("Cancel", DismissListener)
        val dialog: AlertDialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, an empty result array or a denial leaves both the battery check
        // and the services untouched.
        if (requestCode == this.requestCode
            && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            checkBatteryOptimization()
            // Services are started only here, on a fresh grant; the already-granted branch of
            // checkStoragePermission does not call startServices.
            GYSTApplication.getInstance().startServices()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Three columns, which the span lookup below relies on for full-row items.
        viewManager = GridLayoutManager(activity, 3)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rv)
        recyclerView.addItemDecoration(SpacingItemDecoration())
        requireView().findViewById<RecyclerView>(ViewIds.rv).apply {
            layoutManager = viewManager
            // The adapter field is set here, before listObserver is registered, because
            // updateAdapter reads this lateinit field.
            adapter = ScreenshotAdapter().also {
                this@ScreenshotsFragment.adapter = it
            }

            // Every type other than 1 and 3 takes one of the three cells, so three ordinary items
            // share a row.
            viewManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // view types 1 and 3 span the whole row
                    return when (this@ScreenshotsFragment.adapter.getItemViewType(position)) {
                        1 -> 3
                        3 -> 3
                        else -> 1
                    }

                }
            }
        }
        // The ViewModel is tied to the activity and the observer to this fragment's view, so the
        // observer goes with the view.
        viewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        viewModel.getScreenshotList().observe(viewLifecycleOwner, listObserver)

        // The ViewModel is activity-scoped and may already hold a list, for example when the view
        // is recreated; only an absent or empty list shows the placeholder and triggers a load.
        val sections = viewModel.getScreenshotList().value
        if (sections != null && sections.isNotEmpty()) {
            adapter.setItems(viewModel.getScreenshotList().value!!)
        } else {
            val items = arrayListOf<TypedItem>()
            items.add(LoadingSSItem())
            adapter.setItems(items)
            viewModel.loadSections()
        }

        // Pulling down reloads; the spinner is stopped when updateAdapter receives the new list.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swiperefresh).setOnRefreshListener {
            viewModel.loadSections()
        }

        // The permission check runs each time this method runs, so the battery check can repeat
        // whenever permission is already granted.
        checkStoragePermission()
    }

}
