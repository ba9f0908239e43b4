/*
 * Declares the Retrofit service the app posts to. Each method sends its single argument as the
 * request body to a path resolved against the base URL of the Retrofit instance that creates the
 * service. It returns a Call whose reply is converted into the named response type. Nothing is
 * sent until the caller runs execute or enqueue, as the contacts screen does with getContactList.
 */
package in.codez.badhaaiho.api;

import in.codez.badhaaiho.server_response.ContactResponse;
import in.codez.badhaaiho.server_response.DeepLinkingResponse;
import in.codez.badhaaiho.server_response.EditProfileResponse;
import in.codez.badhaaiho.server_response.EventsResponse;
import in.codez.badhaaiho.server_response.GalleryResponse;
import in.codez.badhaaiho.server_response.GetCommentsResponse;
import in.codez.badhaaiho.server_response.InstaHashtagResponse;
import in.codez.badhaaiho.server_response.LoginResponse;
import in.codez.badhaaiho.server_response.SetCommentsResponse;
import in.codez.badhaaiho.server_response.VersionCheckResponse;
import in.codez.badhaaiho.server_response.WedDetailsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Post {

    /**
     * The body is typed Object, so any model the converter can serialize is accepted; callers such
     * as the contacts screen pass a wrapper like ContactBody.
     */
    @POST("badhaai_ho_login.php")
    Call<LoginResponse> doLogin(@Body Object loginBody);

    @POST("badhaai_ho_version_check.php")
    Call<VersionCheckResponse> doVersionCheck(@Body Object versionBody);

    @POST("badhaai_ho_events_list.php")
    Call<EventsResponse> doEventsCall(@Body Object eventBody);

    @POST("badhaai_ho_get_comments.php")
    Call<GetCommentsResponse> getComments(@Body Object comments);

    @POST("badhaai_ho_contact_list.php")
    Call<ContactResponse> getContactList(@Body Object getContact);

    @POST(" badhaai_ho_set_comments.php")
    Call<SetCommentsResponse> setComments(@Body Object setComment);

    @POST("badhaai_ho_wedding_details.php")
    Call<WedDetailsResponse> getWedDetails(@Body Object weddingDetails);

    @POST("badhaai_ho_login_screen_diplink.php")
    Call<DeepLinkingResponse> deepLinking(@Body Object deepLink);

    @POST("badhaai_ho_gallary.php")
    Call<GalleryResponse> getGallery(@Body Object gallery);

    @POST("badhaai_ho_instagram_tags.php")
    Call<InstaHashtagResponse> getSearchTag(@Body Object searchtag);

    @POST("badhaai_ho_edit_profile.php")
    Call<EditProfileResponse> editProfile(@Body Object edit);

    /**
     * The upload reply is parsed into WedDetailsResponse, the same type getWedDetails returns.
     */
    @POST("badhaai_ho_upload_image.php")
    Call<WedDetailsResponse> photoUpload(@Body Object photo);

}
