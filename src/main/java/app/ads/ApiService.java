package app.ads;

import com.norronix.superherophotosuit.model.Suit;
import com.norronix.superherophotosuit.model.versionModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/** The backend's requests: the published version, the suit categories and the hair stickers. */
public interface ApiService {
    @GET("app_version")
    Call<versionModel> getVersion();

    @GET("suits")
    Call<List<Suit>> getSuits();

    @GET("hair")
    Call<List<Suit>> getHair();
}
