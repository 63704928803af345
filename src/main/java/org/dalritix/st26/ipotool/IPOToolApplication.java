package org.dalritix.st26.ipotool;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.media.StringSchema;
import io.swagger.v3.oas.models.parameters.HeaderParameter;

import java.io.IOException;
import java.util.ArrayList;

import org.springdoc.core.customizers.OpenApiCustomizer;
import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
@Configuration
public class IPOToolApplication extends SpringBootServletInitializer {

	/**
	 * Published as the documented API version through the info customizer.
	 */
	public static final String VERSION = "2.0";

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		// Registering this class as the source gives a servlet-container deployment the same
		// component scan and beans as a run started from main.
		return application.sources(IPOToolApplication.class);
	}
	
	public static void main(String[] args) throws IOException, InterruptedException {
        SpringApplication.run(IPOToolApplication.class, args);
	}
	/**
	 * GroupedOpenApi 
	 * OpenAPI Swagger Documentation
	 */
	@Bean
	public GroupedOpenApi validatorAPI() {

		return GroupedOpenApi.builder().group("validatorAPI")
				.pathsToMatch("/api/**")
				.addOpenApiCustomizer(apiInfo())
				.addOpenApiCustomizer(globalHeaders())
				.build();
	}

	private OpenApiCustomizer apiInfo() {
		return openApi -> openApi
				.info(new Info().title("WIPO Sequence Validator API")
						.description("API for the WIPO Sequence Validator")
						.version(VERSION)
						.summary("VERSION"));
	}

	/**
	 * Adds a required Content-Type header parameter to every documented operation
	 */
	@Bean
	public OpenApiCustomizer globalHeaders() {
		return openApi -> openApi.getPaths().forEach((path, pathItem) ->
		pathItem.readOperations().forEach(operation -> {
			// An operation that declares no parameters returns null here, so a list is created
			// before anything is added to it.
			if(operation.getParameters() == null) {
				operation.setParameters(new ArrayList<>());
			}
			// The header is appended rather than merged, once for each read operation of each path
			// the customizer runs over.
			operation.getParameters().add(
					new HeaderParameter()
					.name("Content-Type")
					.required(true)
					.schema(new StringSchema())
					.example("multipart/form-data")
					);
		}));
	}
	
	@Bean
	public Jackson2ObjectMapperBuilderCustomizer customizer(){
		// With NON_NULL, a response whose error field is null is written without an error key at
		// all.
		return builder -> builder.serializationInclusion(JsonInclude.Include.NON_NULL);
	}
	
}
