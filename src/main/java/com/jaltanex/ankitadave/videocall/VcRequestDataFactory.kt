/*
 * Supplies the paging library with VcRequestDataSource instances and publishes each new one
 * through vcRequestSource, so observers can reach the current source.
 */
package com.jaltanex.ankitadave.videocall

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.jaltanex.ankitadave.models.ContentDetailsPojo

class VcRequestDataFactory : DataSource.Factory<Long, ContentDetailsPojo>() {
    var vcRequestSource : MutableLiveData<VcRequestDataSource> = MutableLiveData()
    lateinit var vcRequestDataSource : VcRequestDataSource
    override fun create(): DataSource<Long, ContentDetailsPojo> {
        // Builds a fresh source on each create call; postValue also works off the main thread.
        vcRequestDataSource = VcRequestDataSource()
        vcRequestSource.postValue(vcRequestDataSource)
        return vcRequestDataSource
    }

    fun getMutableLiveData()=vcRequestSource
}
