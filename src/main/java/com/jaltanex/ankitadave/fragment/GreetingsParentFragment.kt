/*
 * Hosts one child screen in fragment_container and chooses it from a stored flag for accepted
 * terms. Callers build it through getInstance, which stores a BucketDetails under the "data"
 * argument key. Once the activity is created, the fragment shows the options screen if terms were
 * accepted, or otherwise the guide, which receives those details.
 */
package com.jaltanex.ankitadave.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.jaltanex.ankitadave.R
import com.jaltanex.ankitadave.commonclasses.PPSharedPreference
import com.jaltanex.ankitadave.models.BucketDetails

class GreetingsParentFragment : Fragment() {

    companion object {
        @JvmStatic
        fun getInstance(bucketDetails: BucketDetails): GreetingsParentFragment {
            val fragment = GreetingsParentFragment()
            val arguments = Bundle()
            // This key must match the "data" lookup in onActivityCreated.
            arguments.putParcelable("data", bucketDetails)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.jaltanex.ankitadave.R.layout.fragment_greetings_parent, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (PPSharedPreference.getInstance().shoutTermsAccepted()) {
            showGreetingOptions()
        } else {
            // Relies on getInstance having stored "data"; the cast throws if the arguments are
            // null or hold another type.
            val bucketDetails:BucketDetails = arguments?.get("data") as BucketDetails
            showGreetingsGuide(bucketDetails)
        }

    }

    fun showGreetingOptions() {
        val fragment = GreetingOptionsFragment.getInstance()
        // Replace removes any child already in the container, so only one screen is shown, tagged
        // with its class's simple name.
        childFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName).commit()
    }

    fun showGreetingsGuide(details: BucketDetails) {
        val fragment = GreetingsGuideFragment.getInstance(details)
        childFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName).commit()
    }


}
