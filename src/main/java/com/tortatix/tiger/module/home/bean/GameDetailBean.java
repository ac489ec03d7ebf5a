/*
 * Maps a game detail response into a header, banners, categories, wikis, forum posts, products,
 * news and a feedback id. Each field is annotated for Gson, and a missing key leaves its field
 * null. The nested wrapper classes extend GameDetailBaseBean, so each regrouped list also carries
 * a viewType for display. Several wrappers add context next to their list, such as an app id, app
 * name, forum fid or wiki URL.
 */
package com.tortatix.tiger.module.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.module.welfare.bean.Product;
import com.tortatix.tiger.module.welfare.bean.Welfare;

import java.util.List;

/**
 * 游戏详情实体：L 为接口返回的列表，W 为界面使用的包装
 */
public class GameDetailBean {

	/**
	 * 游戏 L
	 */
	@Expose
	@SerializedName("head")
	public HeaderInfo mHeaderInfo;

	/**
	 * Every header value, including install_flag, is kept as a raw string, and this class does not
	 * interpret it.
	 */
	public static class HeaderInfo {

		@Expose
		@SerializedName("app_id")
		public String app_id;

		@Expose
		@SerializedName("app_icon")
		public String app_icon;

		@Expose
		@SerializedName("app_name")
		public String app_name;

		@Expose
		@SerializedName("download_url")
		public String download_url;

		@Expose
		@SerializedName("install_flag")
		public String install_flag;
	}

	/**
	 * Banner L
	 */
	@Expose
	@SerializedName("banner")
	public List<BannerBean> banners;

	/**
	 * A banner carries several possible targets (forum fid/tid, welfare id and type, link)
	 * alongside an int type. This class does not choose among them.
	 */
	public static class BannerBean {

		@Expose
		@SerializedName("banner_url")
		public String bannerUrl;

		@Expose
		@SerializedName("type")
		public int type;

		@Expose
		@SerializedName("banner_describe")
		public String bannerDescribe;

		@Expose
		@SerializedName("forum_fid")
		public String fid;

		@Expose
		@SerializedName("forum_tid")
		public String tid;

		@Expose
		@SerializedName("welfare_id")
		public String welfareId;

		@Expose
		@SerializedName("welfare_type")
		public int welfare_type;

		@Expose
		@SerializedName("banner_link")
		public String bannerLink;
	}

	/**
	 * Category L
	 */
	@Expose
	@SerializedName("categorys")
	public List<CategoryBean> categorys;

	public static class CategoryBean {

		@Expose
		@SerializedName("type")
		public int type;

		/**
		 * The JSON key is "url" but the field is wikiUrl, so renaming either side breaks the
		 * mapping.
		 */
		@Expose
		@SerializedName("url")
		public String wikiUrl;

		@Expose
		@SerializedName("cate_id")
		public String cateId;

		@Expose
		@SerializedName("game_id")
		public String gameId;

		@Expose
		@SerializedName("app_id")
		public String appId;

		@Expose
		@SerializedName("app_name")
		public String appname;

		@Expose
		@SerializedName("fid")
		public String fid;
	}

	/**
	 * Wiki L
	 */
	@Expose
	@SerializedName("wikis")
	public List<WikiContent.Wiki> wikis;

	/**
	 * Forum L
	 */
	@Expose
	@SerializedName("forum")
	public List<Post> forums;

	/**
	 * Welfare L
	 */
	@Expose
	@SerializedName("product")
	public List<Product> products;

	/**
	 * news L
	 */
	@Expose
	@SerializedName("news")
	public List<Information> news;
	
	/**
	 * Top-level feedback id, kept alongside the lists so it can be carried into
	 * FeedBackBeanWrapper.
	 */
	@Expose
	@SerializedName("feedback_id")
	public String feedBackId;

	/**
	 * Wiki W
	 */
	public static class WikiBeanWrapper extends GameDetailBaseBean {
		public List<WikiContent.Wiki> wikis;

		public String wikisUrl;
	}

	/**
	 * Category W
	 */
	public static class CategoryBeanWrapper extends GameDetailBaseBean {
		public List<CategoryBean> categorys;
	}

	/**
	 * Forum W
	 */
	public static class ForumBeanWrapper extends GameDetailBaseBean {
		/**
		 * Forum id kept beside the posts so the forum row has its own fid.
		 */
		public String fid;
		public List<Post> forums;
	}

	/**
	 * Welfare W
	 */
	public static class WelfareBeanWrapper extends GameDetailBaseBean {
		public String appId;

		public String appName;

		public List<Product> products;

		/**
		 * Holds Welfare items next to the Product list; the response fields above supply only
		 * Product.
		 */
		public List<Welfare> welfares;
	}

	/**
	 * Banner W
	 */
	public static class BannerBeanWrapper extends GameDetailBaseBean {
		public List<BannerBean> banners;
	}

	/**
	 * news W
	 */
	public static class NewsBeanWrapper extends GameDetailBaseBean {
		public String appId;

		public List<Information> news;
	}
	
	/**
	 * Has no list, only the id, so the feedback row still gets a viewType like the others.
	 */
	public static class FeedBackBeanWrapper extends GameDetailBaseBean {
		public String feedBackId;
	}
}
